/*
 * Adapts the network library's callback to the libGDX main thread. Each of the three network
 * outcomes stores a status and its payload in fields, then posts this object as a Runnable. run
 * then calls the subclass's handleSuccess or handleError on the rendering thread. Any exception
 * thrown by those handlers is caught in run and reported through GameLog.send with the tag and the
 * top stack frames.
 */
package app.tormero;

import app.game.DebugLog;

import network.NetError;

import com.badlogic.gdx.Gdx;


/**
 * Collects the network result and hands it over to the main thread.
 */
public abstract class NetCallback<T extends facebook.HttpResponse> implements network.NetCallback<T>, Runnable
{

    public enum ResultStatus
    {
        /**
         * Only Success, Faild and Error are assigned by the callbacks here. run still logs Cancel
         * if some subclass sets it.
         */
        Success,
        Error,
        Faild,
        Cancel
    }


    protected ResultStatus status;
    protected NetError netError;
    protected Throwable failure;
    protected T result;

    /**
     * Short label copied into the exception report so the failing request can be identified in the
     * log.
     */
    protected String tag;

    public NetCallback(String tag)
    {
        this.tag = tag;
    }

    @Override
    public void onSuccess(T result)
    {
        status = ResultStatus.Success;
        this.result = result;
        // Gdx.app.postRunnable runs this object on the rendering thread, so handlers can touch
        // game and UI state directly.
        Gdx.app.postRunnable(this);
    }

    @Override
    public void onFailure(Throwable t)
    {
        status = ResultStatus.Faild;
        failure = t;
        Gdx.app.postRunnable(this);
    }

    @Override
    public void onError(NetError netError)
    {
        status = ResultStatus.Error;
        this.netError = netError;
        Gdx.app.postRunnable(this);
    }

    @Override
    public void run()
    {
        try {

            if (status == ResultStatus.Success) {
                handleSuccess(result);

            } else {

                // handleError runs first for every non-success status; the status-specific log
                // line follows it.
                handleError();
                switch (status) {
                    case Error: {
                        DebugLog.log("#NetResult FAILD > Error:" + netError.getMessage());
                    }
                    break;

                    case Faild: {
                        DebugLog.log("#NetResult FAILD > Faild:" + failure);
                    }
                    break;
                    case Cancel: {
                        DebugLog.log("#NetResult FAILD > Cancel");
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Keeps at most the top two frames, joined with "<", to keep the log line short. An
            // empty trace gives an empty field.
            StackTraceElement[] stack = e.getStackTrace();
            String stackStr = "";
            if (stack.length > 1) {
                stackStr = stack[0].toString() + "<" + stack[1].toString();
            } else if (stack.length > 0) {
                stackStr = stack[0].toString();
            }
            GameLog.send("NRPREx" + "|" + tag + "|" + e + "|" + stackStr);
        }
    }

    public abstract void handleSuccess(T result);

    public abstract void handleError();

}
