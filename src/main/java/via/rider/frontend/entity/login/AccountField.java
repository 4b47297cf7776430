/*
 * Package-private base holding a sign-up field's server key, which subclasses inherit read-only.
 */
package via.rider.frontend.entity.login;

/** A sign-up field the server names by key: "first_name", "last_name", "email", "phone" or "password". */
abstract class AccountField {
    private String key;

    public String getKey() {
        return key;
    }
}
