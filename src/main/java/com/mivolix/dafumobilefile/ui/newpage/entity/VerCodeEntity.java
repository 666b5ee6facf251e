/*
 * Bean with a boolean result, an error code and message, and a payload that is a single String
 * rather than a nested object; unlike the two other entity classes it has no total field.
 */
package com.mivolix.dafumobilefile.ui.newpage.entity;

public class VerCodeEntity {

    private boolean Result;
    private String ErrorCode;
    private String ErrorMsg;
    private String Data;

    public boolean isResult() {
        return Result;
    }

    public void setResult(boolean Result) {
        this.Result = Result;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(String ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public void setErrorMsg(String ErrorMsg) {
        this.ErrorMsg = ErrorMsg;
    }

    public String getData() {
        return Data;
    }

    public void setData(String Data) {
        this.Data = Data;
    }
}
