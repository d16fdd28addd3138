/*
 * Streams a grid body through a TGJsonWriter as {"Body":[...]} without building it in memory, and
 * adds typed set helpers for row fields. It also implements TGJsonWriter and
 * ITGSerializationHelper by delegating to the wrapped writer and helper, which lets it pass itself
 * as both when handing arbitrary values to TreeGridUtil.write. Calls must follow the writer's
 * nesting: beingBody, then beginRow and set calls for each row, with beginItems and endItems
 * inside a row for child rows, then endRow, and finally endBody.
 */
package com.ibm.tivoli.maximo.miniapps.treegrid;

import java.io.IOException;
import java.util.Date;
import java.util.TimeZone;

import psdi.security.UserInfo;

public class StreamingDataBuilder implements TGJsonWriter, TreeGridUtil.ITGSerializationHelper {
	TGJsonWriter writer;
	TreeGridUtil.ITGSerializationHelper helper;
	public StreamingDataBuilder(TGJsonWriter w, TreeGridUtil.ITGSerializationHelper h)
	{
		writer = w;
		helper = h;
	}
	public void beingBody() throws IOException
	{		
		writer.beginObject();
		writer.name("Body");
		writer.beginArray();		
	}
	/**
	 * Writes a name before the array, so it must be called inside a row object, not directly in
	 * the Body array.
	 */
	public void beginItems() throws IOException
	{
		writer.name("Items");
		writer.beginArray();
	}
	public void endItems() throws IOException
	{		
		writer.endArray();
	}
	public void beginRow() throws IOException
	{
		writer.beginObject();
	}
	public void endRow() throws IOException
	{
		writer.endObject();
	}
	public void endBody() throws IOException
	{
		writer.endArray();
		writer.endObject();
	}
	public void set(String name, String value) throws IOException
	{
		writer.name(name);
		writer.value(value);
	}
	public void set(String name, Number value) throws IOException
	{
		writer.name(name);
		writer.value(value);
	}
	public void set(String name, int value) throws IOException
	{
		writer.name(name);
		writer.value(value);
	}
	public void set(String name, long value) throws IOException
	{
		writer.name(name);
		writer.value(value);
	}
	public void set(String name, float value) throws IOException
	{
		writer.name(name);
		writer.value(value);
	}
	public void set(String name, double value) throws IOException
	{
		writer.name(name);
		writer.value(value);
	}
	public void set(String name, boolean value) throws IOException
	{
		writer.name(name);
		writer.value(value);
	}
	
	/**
	 * A null date writes nothing, not even the name, so the field is absent from the row;
	 * otherwise the date is converted using the user time zone from the helper.
	 */
	public void set(String name, Date value) throws IOException {
		if (value == null) {
			return;
		}
		
		writer.name(name);
		writer.value(TreeGridUtil.toTreeGridDate(value, helper.getUserTimeZone()));
	}
	
	/**
	 * As with dates, null is skipped entirely; other values are left to TreeGridUtil.write.
	 */
	public void set(String name, Object value) throws IOException {
		if (value == null) {
			return;
		}
		TreeGridUtil.write(this, name, value, this);
	}
	@Override
	public TGJsonWriter beginArray() throws IOException {
		return writer.beginArray();
	}
	@Override
	public TGJsonWriter beginObject() throws IOException {
		return writer.beginObject();
	}
	@Override
	public TGJsonWriter endArray() throws IOException {
		return writer.endArray();
	}
	@Override
	public TGJsonWriter endObject() throws IOException {
		return writer.endObject();
	}
	@Override
	public TGJsonWriter name(String name) throws IOException {
		return writer.name(name);
	}
	@Override
	public TGJsonWriter value(boolean value) throws IOException {
		return writer.value(value);
	}
	@Override
	public TGJsonWriter value(double value) throws IOException {
		return writer.value(value);
	}
	@Override
	public TGJsonWriter value(long value) throws IOException {
		return writer.value(value);
	}
	@Override
	public TGJsonWriter value(Number value) throws IOException {
		return writer.value(value);
	}
	@Override
	public TGJsonWriter value(String value) throws IOException {
		return writer.value(value);
	}
	@Override
	public TimeZone getUserTimeZone() {
		return helper.getUserTimeZone();
	}
	@Override
	public UserInfo getUserInfo() {
		return helper.getUserInfo();
	}
	@Override
	public boolean isSerializable(String field, Object val) {
		return helper.isSerializable(field, val);
	}
	/**
	 * Always returns false, and setModelRefresh below stores nothing.
	 */
	@Override
	public boolean isModelRefresh() {
		return false;
	}
	@Override
	public void setModelRefresh(boolean modelRefresh) {
	}
}
