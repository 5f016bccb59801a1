/*
 * Callback interface reporting whether authentication succeeded, or failed with an error text.
 */
package sollabex.hicore;

interface AuthListener {
	public void onAuthSucceed();
	public void onAuthFail(String error);
}
