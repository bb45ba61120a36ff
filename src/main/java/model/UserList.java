/*
 * Users from the config; find returns the first user with an equal id, or null; a user with a null
 * id throws.
 */
package model;

import java.util.ArrayList;

public class UserList extends ArrayList<RegisteredUser> {

    public RegisteredUser find(String id) {
        for (RegisteredUser user : this) {
            if (user.getId().equals(id)) {
                return user;
            }
        }
        return null;
    }
}
