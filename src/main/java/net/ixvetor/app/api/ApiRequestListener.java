/*
 * Callback pair that reports success or failure with a result string and request code.
 */
package net.ixvetor.app.api;

public interface ApiRequestListener<T> {

	public void requestFinished(T request, String result, int requestCode);

	public void requestFailed(T request, String result, int requestCode);
}
