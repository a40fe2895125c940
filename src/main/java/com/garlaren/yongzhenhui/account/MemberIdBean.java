/*
 * Holds the member_id that LoginActivity parses from the login response's content.
 */
package com.garlaren.yongzhenhui.account;

import java.io.Serializable;

public class MemberIdBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public long member_id;
}
