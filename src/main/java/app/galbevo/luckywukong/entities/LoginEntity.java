/*
 * Gson fills token from the login answer's field of the same name.
 */
package app.galbevo.luckywukong.entities;

public class LoginEntity {

    private String token;

    public String getToken() {
        return token;
    }

}
