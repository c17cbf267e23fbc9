// Stand-in for the publisher SDK's sign-in listener, which no registry serves.
package com.eskyfun.sdk.interf;

public interface AccountListener {
    void didLoginSuccess(String uid, String token);

    void didLogout();

    void didBindSuccess(String uid, String token);
}
