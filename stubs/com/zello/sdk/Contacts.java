// Stand-in for the Zello push-to-talk SDK (com.zello.sdk), which no registry serves; no audio, no network.
// The signed-in user's contact list, as the Zello network gives it (Sdk.networks).
package com.zello.sdk;

import java.util.ArrayList;
import java.util.List;

public class Contacts {
    final List<Contact> items = new ArrayList<>();

    public int getCount() {
        return items.size();
    }

    public Contact getItem(int index) {
        return items.get(index);
    }
}
