/*
 * Spring Security user details for a logged-in user, extended with business ID, department, phone,
 * nickname and role IDs. Lombok's @Getter supplies getUsername, getPassword and getAuthorities,
 * which completes the UserDetails contract. Of the four status checks only locking varies, taken
 * from notLocked; expiry and enablement always pass. All fields are final and set once in the
 * constructor.
 */
package org.ralneria.core.model;

import java.util.Collection;

import lombok.Getter;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Jwt 用户
 */
@Getter
public class CyJwtUser implements UserDetails {

    private static final long serialVersionUID = 1L;

    private final String businessId;

    private final String username;

    private final String password;

    private final String deptId;

    private final String phone;

    private final boolean notLocked;

    private final String wxNickName;

    private final String roleIds;

    private final Collection<? extends GrantedAuthority> authorities;

    public CyJwtUser(String businessId, String username, String password, String phone, boolean notLocked,
                     String wxNickName, Collection<? extends GrantedAuthority> authorities) {
        // The shorter form leaves deptId and roleIds null.
        this(businessId, username, password, null, phone, notLocked, wxNickName, null, authorities);
    }

    public CyJwtUser(String businessId, String username, String password, String deptId, String phone,
                     boolean notLocked, String wxNickName, String roleIds,
                     Collection<? extends GrantedAuthority> authorities) {
        this.businessId = businessId;
        this.username = username;
        this.password = password;
        this.deptId = deptId;
        this.phone = phone;
        this.notLocked = notLocked;
        this.wxNickName = wxNickName;
        this.roleIds = roleIds;
        this.authorities = authorities;
    }

    @Override
    public boolean isAccountNonExpired() {
        // Always true, so an account-expiry check never fails for this user.
        return true;
    }

    @Override
    public boolean isAccountNonLocked() {
        // Only notLocked can make this user count as locked.
        return notLocked;
    }

    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
