// Stand-in for the Zello push-to-talk SDK (com.zello.sdk), which no registry serves; no audio, no network.
// A contact (user, channel, group, gateway); filled by Sdk.getSelectedContact.
package com.zello.sdk;

public class Contact {
    String name, displayName, statusMessage;
    ContactType type = ContactType.USER;
    ContactStatus status = ContactStatus.OFFLINE;
    int usersCount, usersTotal;

    public Contact() {
    }

    /** A contact of a Zello network (for Sdk.networks); a channel's users are those online in it. */
    public Contact(String name, ContactType type, ContactStatus status, int usersCount) {
        this.name = name;
        this.type = type;
        this.status = status;
        this.usersCount = usersCount;
        usersTotal = usersCount;
    }

    void copyFrom(Contact c) {
        name = c == null ? null : c.name;
        displayName = c == null ? null : c.displayName;
        statusMessage = c == null ? null : c.statusMessage;
        type = c == null ? ContactType.USER : c.type;
        status = c == null ? ContactStatus.OFFLINE : c.status;
        usersCount = c == null ? 0 : c.usersCount;
        usersTotal = c == null ? 0 : c.usersTotal;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName == null || displayName.isEmpty() ? name : displayName;
    }

    public ContactType getType() {
        return type;
    }

    public ContactStatus getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public int getUsersCount() {
        return usersCount;
    }

    public int getUsersTotal() {
        return usersTotal;
    }
}
