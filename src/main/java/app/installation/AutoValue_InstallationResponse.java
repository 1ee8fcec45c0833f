/*
 * Immutable value holding an installation response's uri, fid, refresh token, auth token and
 * response code. Because the constructor is private, instances are made only through the nested
 * Builder. Each Builder setter stores its value and returns the builder for chaining. build copies
 * all five fields without checking them, so any field left unset stays null. equals, hashCode and
 * toString cover all five fields, and equals compares against any InstallationResponse through its
 * getters, treating two nulls as equal.
 */
package app.installation;

final class AutoValue_InstallationResponse extends InstallationResponse {
    private final TokenResult authToken;
    private final String fid;
    private final String refreshToken;
    private final InstallationResponseCode responseCode;
    private final String uri;

    /**
     * Mutable builder in which each setter overwrites the previous value. build does not reset the
     * fields, so the same builder can produce further instances that reuse them.
     */
    static final class Builder extends InstallationResponseBuilder {
        private TokenResult authToken;
        private String fid;
        private String refreshToken;
        private InstallationResponseCode responseCode;
        private String uri;

        Builder() {
        }

        @Override
        public InstallationResponse build() {
            // The argument order must match the private constructor: uri, fid, refreshToken,
            // authToken, responseCode; swapping the two Strings would store them in the wrong
            // fields silently.
            return new AutoValue_InstallationResponse(this.uri, this.fid, this.refreshToken, this.authToken, this.responseCode);
        }

        @Override
        public InstallationResponseBuilder setAuthToken(TokenResult tokenResult) {
            this.authToken = tokenResult;
            return this;
        }

        @Override
        public InstallationResponseBuilder setFid(String str) {
            this.fid = str;
            return this;
        }

        @Override
        public InstallationResponseBuilder setRefreshToken(String str) {
            this.refreshToken = str;
            return this;
        }

        @Override
        public InstallationResponseBuilder setResponseCode(InstallationResponseCode installationResponseCode) {
            this.responseCode = installationResponseCode;
            return this;
        }

        @Override
        public InstallationResponseBuilder setUri(String str) {
            this.uri = str;
            return this;
        }
    }

    @Override
    public TokenResult getAuthToken() {
        return this.authToken;
    }

    @Override
    public String getFid() {
        return this.fid;
    }

    @Override
    public String getRefreshToken() {
        return this.refreshToken;
    }

    @Override
    public InstallationResponseCode getResponseCode() {
        return this.responseCode;
    }

    @Override
    public String getUri() {
        return this.uri;
    }

    /**
     * Starts from 1000003, then takes each field in the order uri, fid, refreshToken, authToken,
     * responseCode. For each one it XORs in the field's hash, using 0 for null, and multiplies by
     * 1000003. The last field is XORed without a final multiply, and int overflow wraps as usual
     * in Java.
     */
    @Override
    public int hashCode() {
        String str = this.uri;
        int iHashCode = ((str == null ? 0 : str.hashCode()) ^ 1000003) * 1000003;
        String str2 = this.fid;
        int iHashCode2 = (iHashCode ^ (str2 == null ? 0 : str2.hashCode())) * 1000003;
        String str3 = this.refreshToken;
        int iHashCode3 = (iHashCode2 ^ (str3 == null ? 0 : str3.hashCode())) * 1000003;
        TokenResult tokenResult = this.authToken;
        int iHashCode4 = (iHashCode3 ^ (tokenResult == null ? 0 : tokenResult.hashCode())) * 1000003;
        InstallationResponseCode installationResponseCode = this.responseCode;
        return iHashCode4 ^ (installationResponseCode != null ? installationResponseCode.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Fields appear in the same order that hashCode and equals use.
        return "InstallationResponse{uri=" + this.uri + ", fid=" + this.fid + ", refreshToken=" + this.refreshToken + ", authToken=" + this.authToken + ", responseCode=" + this.responseCode + "}";
    }

    /**
     * Values are stored exactly as given, nulls included; no field is validated.
     */
    private AutoValue_InstallationResponse(String str, String str2, String str3, TokenResult tokenResult, InstallationResponseCode installationResponseCode) {
        this.uri = str;
        this.fid = str2;
        this.refreshToken = str3;
        this.authToken = tokenResult;
        this.responseCode = installationResponseCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Accepts any InstallationResponse and reads its fields through getters, so it can compare
        // against other implementations too. A non-matching type falls through to false.
        if (obj instanceof InstallationResponse) {
            InstallationResponse installationResponse = (InstallationResponse) obj;
            String str = this.uri;
            if (str == null ? installationResponse.getUri() == null : str.equals(installationResponse.getUri())) {
                String str2 = this.fid;
                if (str2 == null ? installationResponse.getFid() == null : str2.equals(installationResponse.getFid())) {
                    String str3 = this.refreshToken;
                    if (str3 == null ? installationResponse.getRefreshToken() == null : str3.equals(installationResponse.getRefreshToken())) {
                        TokenResult tokenResult = this.authToken;
                        if (tokenResult == null ? installationResponse.getAuthToken() == null : tokenResult.equals(installationResponse.getAuthToken())) {
                            InstallationResponseCode installationResponseCode = this.responseCode;
                            // For the last field, the objects are equal only when both codes are
                            // null or equals holds. Any earlier mismatch skips straight to return
                            // false.
                            if (installationResponseCode == null) {
                                if (installationResponse.getResponseCode() == null) {
                                    return true;
                                }
                            } else if (installationResponseCode.equals(installationResponse.getResponseCode())) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
}
