/*
 * Holds the fields of a login response: token strings, their type, scope and lifetime, plus the
 * user's identity, contact details and role. Every field is public and mutable with a plain getter
 * and setter, and nothing ties related fields together, so updating a token means setting each
 * affected field separately.
 */
package app.model;

import java.io.Serializable;

public class LoginResult implements Serializable {
    /**
     * Snake_case names such as access_token are kept as they stand; Java serialization matches
     * fields by name, so renaming one breaks reading objects written before the rename.
     */
    public String access_token;
    public String code;
    public String company;
    public String email;
    /**
     * expire, expireDate and expires_in are three separate values; setting one does not update the
     * others, and expires_in is an int defaulting to 0 while the other two are unparsed text.
     */
    public String expire;
    public String expireDate;
    public int expires_in;
    public String jti;
    public String name;
    public String refresh_token;
    public String scope;
    public String sub;
    public String token_type;
    /**
     * userId is a String here, while InvoiceRecord and InvoiceRecordDetail hold userId as an int,
     * so matching them needs a conversion.
     */
    public String userId;
    public String userRole;

    public String getAccess_token() {
        return access_token;
    }
    public String getCode() {
        return code;
    }
    public String getCompany() {
        return company;
    }
    public String getEmail() {
        return email;
    }
    public String getExpire() {
        return expire;
    }
    public String getExpireDate() {
        return expireDate;
    }
    public int getExpires_in() {
        return expires_in;
    }
    public String getJti() {
        return jti;
    }
    public String getName() {
        return name;
    }
    public String getRefresh_token() {
        return refresh_token;
    }
    public String getScope() {
        return scope;
    }
    public String getSub() {
        return sub;
    }
    public String getToken_type() {
        return token_type;
    }
    public String getUserId() {
        return userId;
    }
    public String getUserRole() {
        return userRole;
    }
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setCompany(String company) {
        this.company = company;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setExpire(String expire) {
        this.expire = expire;
    }
    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }
    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }
    public void setJti(String jti) {
        this.jti = jti;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
    public void setScope(String scope) {
        this.scope = scope;
    }
    public void setSub(String sub) {
        this.sub = sub;
    }
    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }
}
