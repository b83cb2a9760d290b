/*
 * Models a two-level tree in a status/reason envelope: a list of DataBean groups, each with an int
 * id, a name and its own list of PatrolAddressesBeanX leaves, which carry only an id and a name.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 巡查地点树: the patrol addresses of each building.
 */
public class GetPatrolAddressTreeBean implements Serializable {
    private int status;
    private String reason;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String name;
        /**
         * Leaves have no children field, so the tree stops at two levels; this list is null when a
         * group has none.
         */
        private List<PatrolAddressesBeanX> patrolAddresses;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<PatrolAddressesBeanX> getPatrolAddresses() {
            return patrolAddresses;
        }

        public void setPatrolAddresses(List<PatrolAddressesBeanX> patrolAddresses) {
            this.patrolAddresses = patrolAddresses;
        }

        public static class PatrolAddressesBeanX implements Serializable {
            /**
             * Leaf ids are ints in a field separate from the group id, so the same number can
             * appear at both levels; nothing here keeps them unique.
             */
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
