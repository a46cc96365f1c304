package cn.uc.gamesdk.lib.account;

/** A saved credential: the remembered password and the last token. */
public class Credential {
    /**
     * Both values come straight from the credential row and may be null.
     */
    private final String password;
    private final String token;

    public Credential(String password, String token) {
        this.password = password;
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }
}
