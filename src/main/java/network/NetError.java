/*
 * Holds the message for an HTTP-level error such as a timeout or non-2xx status.
 */
package network;

public class NetError {
    private String message;

    public NetError(String msg){
        this.setMessage(msg);
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String m){
        this.message = m;
    }
}
