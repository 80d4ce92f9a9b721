/*
 * Counts down a fixed number of operations and records whether all of them succeeded. Each
 * operationDone call lowers the count and joins its result into the success flag; the optional
 * handler runs once the count reaches zero. Without a handler, callers poll isCompleted and
 * getSuccess.
 */
package ca.dortaro.safetymanager.ui.utils;

public class OperationCounter {
    public interface Completion{
        void onComplete(boolean success);
    }

    private final Completion completionHandler;

    public OperationCounter(int totalOperationCount){
        this(totalOperationCount, null); 
    }

    public OperationCounter(int totalOperationCount, Completion completionHandler){
        this.totalOperationCount = totalOperationCount;
        this.success = true;
        this.completionHandler = completionHandler; 
    }

    private int totalOperationCount;

    public int getTotalOperationCount(){
        return totalOperationCount;
    }

    public void setTotalOperationCount(int totalOperationCount){
        this.totalOperationCount = totalOperationCount;
    }

    private Boolean success;

    /**
     * For example, a count of 2 followed by operationDone(true) and then operationDone(false)
     * calls the handler with false. Any further call also runs the handler, because the count
     * keeps going below zero.
     */
    public void operationDone(Boolean success){
        this.totalOperationCount = this.totalOperationCount-1;
        this.success = this.success && success; 
        if(this.totalOperationCount<=0 && completionHandler!=null)
            completionHandler.onComplete(this.success);
    }

    //Means there are no more operations. 
    public Boolean isCompleted(){
        // A counter built with zero or fewer operations reports itself complete at once, but the
        // handler runs only from operationDone.
        return this.totalOperationCount<=0;
    }

//Means all are successful.
    public Boolean getSuccess(){
        return this.success;
    }




}
