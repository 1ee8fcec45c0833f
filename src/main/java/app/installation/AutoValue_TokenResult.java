/*
 * Immutable token result holding a token string, a primitive expiration timestamp and a response
 * code, built through the nested Builder. The builder keeps the timestamp as a boxed Long so it
 * can tell unset apart from zero. build throws until the timestamp is set, while the token and
 * response code may stay null. equals, hashCode and toString cover all three fields.
 */
package app.installation;

final class AutoValue_TokenResult extends TokenResult {
    private final TokenResponseCode responseCode;
    private final String token;
    private final long tokenExpirationTimestamp;

    static final class Builder extends TokenResultBuilder {
        private TokenResponseCode responseCode;
        private String token;
        /**
         * Null means setTokenExpirationTimestamp was never called; 0 counts as a set value.
         */
        private Long tokenExpirationTimestamp;

        Builder() {
        }

        @Override
        public TokenResult build() {
            // Gathers the names of missing required properties, each with a leading space. Only
            // the timestamp is required, so if it is unset, build throws IllegalStateException
            // with the message "Missing required properties: tokenExpirationTimestamp".
            String str = this.tokenExpirationTimestamp == null ? " tokenExpirationTimestamp" : "";
            if (str.isEmpty()) {
                return new AutoValue_TokenResult(this.token, this.tokenExpirationTimestamp.longValue(), this.responseCode);
            }
            throw new IllegalStateException("Missing required properties:" + str);
        }

        @Override
        public TokenResultBuilder setResponseCode(TokenResponseCode tokenResponseCode) {
            this.responseCode = tokenResponseCode;
            return this;
        }

        @Override
        public TokenResultBuilder setToken(String str) {
            this.token = str;
            return this;
        }

        @Override
        public TokenResultBuilder setTokenExpirationTimestamp(long j) {
            // Boxing here is what makes the null check in build mean unset.
            this.tokenExpirationTimestamp = Long.valueOf(j);
            return this;
        }
    }

    @Override
    public TokenResponseCode getResponseCode() {
        return this.responseCode;
    }

    @Override
    public String getToken() {
        return this.token;
    }

    @Override
    public long getTokenExpirationTimestamp() {
        return this.tokenExpirationTimestamp;
    }

    @Override
    public int hashCode() {
        String str = this.token;
        int iHashCode = ((str == null ? 0 : str.hashCode()) ^ 1000003) * 1000003;
        long j = this.tokenExpirationTimestamp;
        // Folds the long into an int by XORing its high and low 32 bits. For example, a timestamp
        // of 2^32 + 5 contributes 1 ^ 5 = 4 before the multiply.
        int i = (iHashCode ^ ((int) (j ^ (j >>> 32)))) * 1000003;
        TokenResponseCode tokenResponseCode = this.responseCode;
        return i ^ (tokenResponseCode != null ? tokenResponseCode.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "TokenResult{token=" + this.token + ", tokenExpirationTimestamp=" + this.tokenExpirationTimestamp + ", responseCode=" + this.responseCode + "}";
    }

    private AutoValue_TokenResult(String str, long j, TokenResponseCode tokenResponseCode) {
        this.token = str;
        this.tokenExpirationTimestamp = j;
        this.responseCode = tokenResponseCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof TokenResult) {
            TokenResult tokenResult = (TokenResult) obj;
            String str = this.token;
            // The timestamp is compared with == because it is a primitive long, so no null
            // handling is needed for it.
            if ((str == null ? tokenResult.getToken() == null : str.equals(tokenResult.getToken())) && this.tokenExpirationTimestamp == tokenResult.getTokenExpirationTimestamp()) {
                TokenResponseCode tokenResponseCode = this.responseCode;
                if (tokenResponseCode == null) {
                    if (tokenResult.getResponseCode() == null) {
                        return true;
                    }
                } else if (tokenResponseCode.equals(tokenResult.getResponseCode())) {
                    return true;
                }
            }
        }
        return false;
    }
}
