/*
 * Response carrying a list of friend groups; each GroupEntity holds FriendEntity records, and each
 * friend may point to a Groups record. All three are non-static inner classes, so every instance
 * is created through an instance of its enclosing class and keeps a reference to it.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class GetFriendsResponse extends BaseResponse {

    private static final long serialVersionUID = 8326888620795234700L;
    public ArrayList<GroupEntity> data;

    public class GroupEntity extends BaseData {
        public String id;
        public String name;
        /**
         * count is stored on its own; nothing here keeps it equal to friends.size().
         */
        public int count;
        public boolean issystem;
        /**
         * The list starts empty rather than null, so a new group can be iterated at once.
         */
        public ArrayList<FriendEntity> friends = new ArrayList<FriendEntity>();
    }

    public class FriendEntity extends BaseData {
        /**
         * These status codes come in pairs with labels. Because they are compile-time constants,
         * this non-static inner class is allowed to declare them. Nothing in the class compares
         * status or statusname against them.
         */
        public static final int STATUS_FANS = 1;
        public static final String FANS_STRING = "关注";
        public static final int STATUS_FOLLOW_EACH = 2;
        public static final String FOLLOW_EACH = "互相关注";
        public String id;
        public String follower;
        public String following;
        public String nick;
        public String facephoto;
        public String remark;
        public int status;
        public String statusname;
        public String huanxinid;
        public Groups groups;
        public String isKf;
        public String showname;

        /**
         * Prints all twelve fields in declaration order. Null fields print as null, and groups
         * prints through its own toString. A new field appears here only if it is added by hand.
         */
        @Override
        public String toString() {
            return "FriendEntity [id=" + id + ", follower=" + follower
                    + ", following=" + following + ", nick=" + nick
                    + ", facephoto=" + facephoto + ", remark=" + remark
                    + ", status=" + status + ", statusname=" + statusname
                    + ", huanxinid=" + huanxinid + ", groups=" + groups
                    + ", isKf=" + isKf + ", showname=" + showname + "]";
        }

        public class Groups extends BaseData {
            public String gid;
            public String name;

            private static final long serialVersionUID = -850630121461320423L;

        }

    }

}
