/*
 * Callback that receives a list of account names and confirms a choice.
 */
package com.fenvitix.rokflix3d.Interfaces;

import android.os.Parcelable;

import java.util.List;

public interface IAccountGeneralInterface extends Parcelable{
    void returnAccountList(List<String> accountList);
    void confirmAccountSelection();
}
