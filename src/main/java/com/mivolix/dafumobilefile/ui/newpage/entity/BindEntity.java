/*
 * Plain mutable bean holding a boolean result, an error code and message, an integer total and a
 * nested DataBean of username and identifier strings. No setter checks anything, so unset fields
 * stay false, 0 or null.
 */
package com.mivolix.dafumobilefile.ui.newpage.entity;

public class BindEntity {

    private boolean Result;
    private String ErrorCode;
    private String ErrorMsg;
    private int Total;
    private DataBean Data;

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

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Nested payload type; it is a separate class from CheckBindWXEntity.DataBean despite
     * identical fields, so an instance of one cannot be passed where the other is expected.
     */
    public static class DataBean {

        private String username;
        private String identifier;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }
    }
}
