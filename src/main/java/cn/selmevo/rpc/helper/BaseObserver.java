/*
 * Base RxJava observer for server replies. onNext sorts each reply by its error code into success,
 * an error message or a posted event, and onError turns transport and parse failures into a
 * message. Subclasses supply onHandleSuccess and may override onHandleError, whose default logs
 * the message and shows a toast. The context given to the constructor serves both the connectivity
 * check and the toast.
 */
package cn.selmevo.rpc.helper;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.event.MessageWrap;
import cn.selmevo.util.NetworkUtil;

import com.google.gson.JsonParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseObserver<T extends ResponseCommon> implements Observer<T> {

    private static final String TAG = "BaseObserver";

    /**
     * May be null, in which case onHandleError only logs.
     */
    private Context mContext;

    public BaseObserver(Context context) {
        this.mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T baseResult) {
        // Codes are compared by calling equals on the constant, so a null code falls through to
        // onHandleSuccess. A 9990 reply reaches neither handler.
        if("9999".equals(baseResult.getErrCde())){
            onHandleError(baseResult.getErrMsg());
        }else if("9990".equals(baseResult.getErrCde())){
            // notify subscribers of a token error
            EventBus.getDefault().post(MessageWrap.getInstance("TOKENERROR"));
        }else {
            onHandleSuccess(baseResult);
        }
    }

    @Override
    public void onError(Throwable e) {
        // The exception-type checks run only when the offline check does not apply. Exception types not
        // listed below get no message of their own.
        Log.e(TAG, "error:"+e.toString());
        // show network error
        if(!NetworkUtil.isNetworkConnected(mContext)){
            // Being offline takes precedence over the exception type, so a timeout while offline
            // shows the offline message.
            onHandleError("网络连接不可用");
        }
        // show exception error message
        else if (e instanceof SocketException) {
            onHandleError("网络异常，请稍后重试");
        } else if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
            //网络超时
            onHandleError("网络异常，请稍后重试");
        } else if (e instanceof JsonParseException) {
            onHandleError("数据解析失败");
        }

        if (mContext != null) {
        }
    }

    @Override
    public void onComplete() {
        Log.d(TAG, "onComplete");
    }

    /**
     * 成功后的回调方法
     */
    protected abstract void onHandleSuccess(T t);

    /**
     * show error message
     */
    protected void onHandleError(String errMsg) {
        // Toast.makeText needs a thread with a Looper, so this observer should be observed on the
        // main thread.
        Log.e(TAG, "error:"+errMsg);
        if (mContext != null) {
            Toast.makeText(mContext,errMsg, Toast.LENGTH_SHORT).show();
        }
    }

}
