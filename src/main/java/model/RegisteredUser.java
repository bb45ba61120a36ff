/*
 * A user from the config's user list, holding an id and a name.
 */
package model;

public class RegisteredUser {

    private String id;
    private String name;

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
