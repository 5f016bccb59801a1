/*
 * Pair of callbacks around a logout, implemented by LoginButton's SessionListener.
 */
package sollabex.hicore;

interface LogoutListener {
    public void onLogoutBegin();
    public void onLogoutFinish();
}
