/*
 * Implements the TGJsonWriter call sequence by building an in-memory JSON4J tree under a root
 * object or array given to the constructor, instead of writing text. It tracks the current
 * container, whether that container is an object or an array, and a pending name. Each begin
 * pushes the enclosing containers and state onto stacks, and each end pops them. Example with root
 * R: name("Body") then beginArray puts array A in R; beginObject adds object O to A; name("x")
 * then value(1) puts x=1 in O; endObject returns to A and endArray returns to R.
 */
package com.ibm.tivoli.maximo.miniapps.treegrid;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.Stack;

public class TGIBMJsonWriter implements TGJsonWriter
{
	enum State {Obj, Arr};
	
	/**
	 * curState says whether value and begin calls put into curObj under the pending name or append
	 * to curArr.
	 */
	State curState = null;
	Stack<State> stateStack = new Stack<State>();

	JSONObject curObj = null;
	Stack<JSONObject> objStack = new Stack<JSONObject>();
	
	JSONArray curArr = null;
	Stack<JSONArray> arrStack = new Stack<JSONArray>();
	
	String name = null;
	
	public TGIBMJsonWriter(JSONObject obj)
	{
		curObj = obj;
		curState = State.Obj;
	}
	
	public TGIBMJsonWriter(JSONArray arr)
	{
		curArr = arr;
		curState = State.Arr;
	}

	@Override
	public TGJsonWriter beginArray() throws IOException
	{
		JSONArray arr = new JSONArray();
		if (curState == State.Obj)
		{
			// Asserts only run when the JVM enables them; otherwise a missing container shows up
			// as a NullPointerException.
			assert(curObj != null) :  "beginArray(): beingArray() is called but there is no previous object in which to add the array.";
			curObj.put(name, arr);
		}
		else
		{
			assert(curArr != null) : "beginArray(): beginArray() is called but there is no previous array in which to add this array.";
			curArr.add(arr);
		}
		
		// At the root of an object writer curArr is still null and nothing is pushed; endArray
		// then finds the stack empty and resets curArr to null.
		if (curArr != null)
			arrStack.push(curArr);
		
		curArr = arr;
		stateStack.push(curState);
		curState = State.Arr;
		name = null;
		
		return this;
	}
	
	

	@Override
	public TGJsonWriter beginObject() throws IOException
	{
		JSONObject o = new JSONObject();
		if (curState == State.Obj)
		{
			assert(curObj != null) : "beginObject(): beingObject() is called but there is no previous object in which to add the object.";
			assert(name != null) : "beginObject() called but name is not set";
			curObj.put(name, o);
		}
		else
		{
			assert(curArr != null) : "beginObject(): beingObject() is called but there is no previous array in which to add the object.";
			curArr.add(o);
		}
		
		if (curObj != null)
			objStack.push(curObj);
		curObj = o;
		stateStack.push(curState);
		curState = State.Obj;
		name = null;
				
		return this;
	}

	@Override
	public TGJsonWriter endArray() throws IOException
	{
		if (arrStack.size() > 0)
		{
			curArr = arrStack.pop();
		}
		else
		{
			curArr = null;
		}
		// Calling end more times than begin throws EmptyStackException from the state stack.
		curState = stateStack.pop();
		
		return this;
	}

	@Override
	public TGJsonWriter endObject() throws IOException
	{
		if (objStack.size() > 0)
		{
			curObj = objStack.pop();
		}
		else
		{
			curObj = null;
		}
		curState = stateStack.pop();
		
		return this;
	}

	/**
	 * The name stays pending until value(), beginObject() or beginArray() consumes it.
	 */
	@Override
	public TGJsonWriter name(String name) throws IOException
	{
		this.name = name;
		assert(name != null) : "name cannot be null";
		return this;
	}

	@Override
	public TGJsonWriter value(boolean value) throws IOException
	{
		// Inside an object, values go into curObj under the pending name, so they need a preceding
		// name() call; inside an array they are appended to curArr.
		assert(curState == State.Arr || name != null) : "value() called but name is not set";
		putValue(value);
		name = null;
		return this;
	}

	@Override
	public TGJsonWriter value(double value) throws IOException
	{
		assert(curState == State.Arr || name != null) : "value() called but name is not set";
		putValue(value);
		name = null;
		return this;
	}

	@Override
	public TGJsonWriter value(long value) throws IOException
	{
		assert(curState == State.Arr || name != null) : "value() called but name is not set";
		putValue(value);
		name = null;
		return this;
	}

	@Override
	public TGJsonWriter value(Number value) throws IOException
	{
		assert(curState == State.Arr || name != null) : "value() called but name is not set";
		putValue(value);
		name = null;
		return this;
	}
	@Override
	public TGJsonWriter value(String value) throws IOException
	{
		assert(curState == State.Arr || name != null) : "value() called but name is not set";
		putValue(value);
		name = null;
		return this;
	}

	private void putValue(Object value)
	{
		if (curState == State.Arr)
			curArr.add(value);
		else
			curObj.put(name, value);
	}

}
