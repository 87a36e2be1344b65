/*
 * Runs onStartTask on an AsyncTask background thread, then hands its result to onFinishTask, or
 * its exception to onException, back on the main thread. An optional progress dialog is shown
 * while the task runs and is dismissed afterwards. Cancelling that dialog sets a flag that
 * suppresses the callbacks, and it can also finish the activity.
 */
package com.renrazo.net;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.renrazo.dialog.CustomProgressdialog;

public abstract class RequestTask<T > {
    private Activity activity;
    private boolean isShowDialog = false;
    private boolean isCancelDialog = true;
    private boolean isFinishActivity = false;
    private String dialogMessage = "";
    /**
     * Set by the dialog's cancel listener and never reset, so after a cancel every later start of
     * this instance also skips its callbacks.
     */
    private boolean cancel = false ;





    public RequestTask(Activity activity){

        this.activity = activity  ;
    }

    public RequestTask(Activity activity,String dialogMessage,boolean isShowDialog,boolean isCancelDialog,boolean isFinishActivity){

        this.activity = activity  ;
        this.isShowDialog = isShowDialog  ;
        this.isCancelDialog = isCancelDialog ;
        this.dialogMessage = dialogMessage   ;
        this.isFinishActivity  = isFinishActivity  ;
    }

    public RequestTask(Activity activity,boolean isFinishActivity){

        this.activity  =  activity   ;
        this.isFinishActivity  =      isFinishActivity  ;
    }

    /**
     * Leaves activity null. start then shows no dialog, because isShowDialog stays false.
     */
    public RequestTask(boolean isCancelReqeust,boolean isFinishActivity){
        this.isCancelDialog = isCancelReqeust  ;
        this.isFinishActivity = isFinishActivity   ;
    }

    public abstract void onFinishTask(T result)  ;
    public abstract T onStartTask()  ;
    /**
     * Does nothing by default, so failures are silent unless a subclass overrides this.
     */
    public void onException(Exception e){

    }

    /**
     * Call this on the main thread, because it builds the dialog and AsyncTask must be executed
     * there.
     */
    public void start(){
        CustomProgressdialog  pd  ;
        if(this.isShowDialog){
            pd  = new CustomProgressdialog(activity,this.dialogMessage,this.isCancelDialog,true);
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel  = true  ;
                    if(isFinishActivity){
                        activity.finish()  ;
                    }

                }
            }) ;
        }else {
            pd = null  ;
        }
        // A final copy, so the anonymous AsyncTask can read the dialog.
        final CustomProgressdialog progressdialog = pd ;
        AsyncTask<String, Integer, T> task = new AsyncTask<String, Integer, T>() {
            private Exception  myException =null  ;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected  T doInBackground(String... params) {
                T result  ;
                try {
                    result = onStartTask()  ;
                }catch (Exception e){
                    result = null  ;
                    myException = e  ;
                }
                return result ;
            }

            @Override
            protected void onPostExecute(T result) {
                // After a cancel the dialog has already been dismissed, so neither callback runs
                // and no dismiss is needed.
                if(cancel){
                    return ;
                }
                // An exception thrown by either callback is only printed, and finally still
                // dismisses the dialog.
                try {
                    if(myException  == null){
                        onFinishTask(result) ;
                    } else {
                        onException(myException);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                } finally {
                    if(progressdialog  != null &&progressdialog.isShowing()){
                        progressdialog.dismiss() ;
                    }
                }
            }
        };
        task.execute();
    }


}
