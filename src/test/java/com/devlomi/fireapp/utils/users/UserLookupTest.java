/*
 * Checks that UserLookup.fetchUsers combines users already saved in Realm with records read from
 * the users node of the database. It also checks that the signed-in user and ids found in neither
 * place are left out. The one emitted list is reduced to a sorted set of
 * uid:name:phone:status:thumb strings, so the order of the result does not matter.
 */
package com.devlomi.fireapp.utils.users;

import static org.junit.Assert.assertEquals;

import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.testing.FirebaseTestHelper;
import com.devlomi.fireapp.utils.FireConstants;
import com.devlomi.fireapp.utils.RealmHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class UserLookupTest {

    @Test
    public void fetchUsersTakesLocalAndRemoteUsersButNotMe() {
        String me = FirebaseTestHelper.signIn("+12015550001");
        User local = new User();
        local.setUid("localUser");
        local.setUserName("Local");
        RealmHelper.getInstance().saveRealmObject(local);
        Map<String, Object> record = new HashMap<>();
        record.put("phone", "+15550100");
        record.put("name", "Remote");
        record.put("status", "busy");
        record.put("thumbImg", "thumb");
        FireConstants.usersRef.child("remoteUser").setValue(record);
        FireConstants.usersRef.child(me).child("name").setValue("Me");
        // Called after the writes and again after subscribing, so the lookup can read the records
        // and its work ends before assertComplete.
        FirebaseTestHelper.idle();

        TestObserver<List<User>> observer = UserLookup.instance
                .fetchUsers(Arrays.asList(me, "localUser", "remoteUser", "unknownUser")).test();
        FirebaseTestHelper.idle();

        observer.assertComplete();
        TreeSet<String> found = new TreeSet<>();
        for (User user : observer.values().get(0)) {
            found.add(user.getUid() + ":" + user.getUserName() + ":" + user.getPhone() + ":" + user.getStatus()
                    + ":" + user.getThumbImg());
        }
        // The local user has null phone, status and thumbnail because only its name was saved in
        // Realm. The remote user carries every field of its record.
        assertEquals(new TreeSet<>(Arrays.asList("localUser:Local:null:null:null",
                "remoteUser:Remote:+15550100:busy:thumb")), found);
    }
}
