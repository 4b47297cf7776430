/* Stand-in for Google Play services' Smart Lock credential: an account id (email) and the names. */
package com.google.android.gms.auth.api.credentials;

public class Credential {
    private final String id;
    private final String givenName;
    private final String familyName;

    public Credential(String id, String givenName, String familyName) {
        this.id = id;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public String getId() {
        return id;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }
}
