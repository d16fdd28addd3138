/*
 * Gives the TreeGrid serializer the user's info and time zone, a field filter handed to GanttUtil
 * and a model-refresh flag. UserInfo is read from a supplier on each call. The UserInfo
 * constructor wraps one fixed object in a supplier.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.util.Supplier;

import java.util.TimeZone;

import psdi.security.UserInfo;

public class MXSerializationHelper implements TreeGridUtil.ITGSerializationHelper {
    private Supplier<UserInfo> userInfo;
    /**
     * Starts false and changes only through setModelRefresh. The helper only holds the flag for
     * code that reads it.
     */
    private boolean modelRefresh = false;

    public MXSerializationHelper(final UserInfo userInfo) {
        this.userInfo = Supplier.Factory.forObject(userInfo);
    }

    public MXSerializationHelper(final Supplier<UserInfo> userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public TimeZone getUserTimeZone() {
        return userInfo.get().getTimeZone();
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo.get();
    }

    @Override
    public boolean isSerializable(final String field,final Object val) {
        return GanttUtil.isSerializable(field, val);
    }

    @Override
    public boolean isModelRefresh() {
        return modelRefresh;
    }

    @Override
    public void setModelRefresh(boolean modelRefresh) {
        this.modelRefresh = modelRefresh;
    }
}
