/*
 * Tests GroupInviteHelper's invite codes against the database: creating, replacing, looking up,
 * and reusing a code already stored in Realm. Each helper clears result, calls the async API,
 * idles the main looper and returns what the callback set. null means neither callback ran, and
 * "failed" means onFailure ran.
 */
package com.devlomi.fireapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.devlomi.fireapp.model.realms.Group;
import com.devlomi.fireapp.testing.FirebaseTestHelper;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupInviteHelperTest {
    private String result;

    private String create(String groupId) {
        result = null;
        GroupInviteHelper.createInviteLink(groupId, new GroupInviteHelper.CreateCallback() {
            @Override public void onSuccess(String code) { result = code; }
            @Override public void onFailure() { result = "failed"; }
        });
        FirebaseTestHelper.idle();
        return result;
    }

    private String getOrCreate(String groupId) {
        result = null;
        GroupInviteHelper.getOrCreateInvite(groupId, new GroupInviteHelper.FetchCallback() {
            @Override public void onSuccess(String code) { result = code; }
            @Override public void onFailure() { result = "failed"; }
        });
        FirebaseTestHelper.idle();
        return result;
    }

    private String lookup(String code) {
        result = null;
        GroupInviteHelper.readGroupLink(code, new GroupInviteHelper.LookupCallback() {
            @Override public void onSuccess(String groupId) { result = groupId; }
            @Override public void onFailure() { result = "failed"; }
        });
        FirebaseTestHelper.idle();
        return result;
    }

    @Test
    public void createdCodeLeadsBackToGroup() {
        String code = create("inviteGroup1");
        assertNotNull(code);
        assertEquals("inviteGroup1", lookup(code));
        assertEquals("http://" + MyApp.getContext().getString(com.itbooh.minichat.R.string.group_invite_host)
                + "/" + code, GroupInviteHelper.buildInviteUrl(code));
    }

    @Test
    public void newCodeReplacesOldOneAndUnknownCodeFails() {
        String first = create("inviteGroup2");
        String second = create("inviteGroup2");
        // Creating a second code for the same group gives a new code.
        assertNotEquals(first, second);
        // The old code no longer resolves once it has been replaced, and an unknown code fails the
        // same way.
        assertEquals("failed", lookup(first));
        assertEquals("inviteGroup2", lookup(second));
        assertEquals("failed", lookup("noSuchCode"));
    }

    @Test
    public void getOrCreateKeepsStoredCodeAndGroupName() {
        Group group = new Group();
        group.setGroupId("inviteGroup3");
        group.setName("Team");
        // Saves a local Group, so getOrCreate has a record in which it can keep the code.
        RealmHelper.getInstance().saveRealmObject(group);
        String code = getOrCreate("inviteGroup3");
        assertEquals("inviteGroup3", lookup(code));
        // A second getOrCreate returns the stored code rather than making a new one.
        assertEquals(code, getOrCreate("inviteGroup3"));
        // where(Group).equalTo(name).equalTo(inviteCode).findFirst()
        assertNotNull(Realm.i0().t0(Group.class).n("name", "Team").n("inviteCode", code).t());
    }
}
