/*
 * Carries a MyDataInfo instance in a public field set by the constructor.
 */
package com.biz.crm.changchengdryred.event;

import com.biz.crm.changchengdryred.entity.MyDataInfo;

public class ModifyMyDataEvent {
    public MyDataInfo  myDataInfo;

    public ModifyMyDataEvent(MyDataInfo myDataInfo) {
        this.myDataInfo = myDataInfo;
    }
}
