/*
 * Carries a task's data or its exception; each setter returns this, as a raw TaskResult, so calls
 * can chain.
 */
package com.renvivel.http;

public class TaskResult<RealRespondType> {
    private RealRespondType data;
    private Exception exception;

    public RealRespondType getData() {
        return data;
    }

    public TaskResult setData(RealRespondType data) {
        this.data = data;
        return this;
    }

    public Exception getException() {
        return exception;
    }

    public TaskResult setException(Exception exception) {
        this.exception = exception;
        return this;
    }
}
