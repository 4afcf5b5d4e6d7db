// Stand-in for afinal's net.tsz.afinal.http.AjaxCallBack: events of a FinalHttp request, on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
    private boolean progress = true;
    private int rate = 1000;

    /** Whether onLoading is called, and at most every rate milliseconds. */
    public AjaxCallBack<T> progress(boolean progress, int rate) {
        this.progress = progress;
        this.rate = rate;
        return this;
    }

    public boolean isProgress() { return progress; }
    public int getRate() { return rate; }

    public void onStart() { }
    public void onLoading(long count, long current) { }
    public void onSuccess(T t) { }
    /** errorNo is the HTTP status for an HTTP error reply, 0 when no reply came. */
    public void onFailure(Throwable t, int errorNo, String strMsg) { }
}
