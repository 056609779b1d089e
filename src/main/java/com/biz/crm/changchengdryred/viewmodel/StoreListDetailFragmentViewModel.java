/*
 * A BaseViewModel subclass with no members of its own.
 */
package com.biz.crm.changchengdryred.viewmodel;

import com.biz.base.BaseViewModel;

public class StoreListDetailFragmentViewModel extends BaseViewModel {
}
