/*
 * Nests a list of check types inside a status/reason envelope: the outer bean holds one DataBean,
 * which holds a list of TemperatureTypeListBean entries. Each entry carries an id and a rule_id, a
 * name, two sets of time strings, integer codes for call type, patrol point and selection, and two
 * boolean flags. All access goes through plain getter and setter pairs, with no validation and no
 * derived values.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 测温/签到类型与时段
 */
public class GetCheckTemperatureTypeBean implements Serializable {
    private int status;
    private String reason;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * null until set; callers walking getData().getTemperatureTypeList() must check both links
         * for null.
         */
        private List<TemperatureTypeListBean> temperatureTypeList;

        public List<TemperatureTypeListBean> getTemperatureTypeList() {
            return temperatureTypeList;
        }

        public void setTemperatureTypeList(List<TemperatureTypeListBean> temperatureTypeList) {
            this.temperatureTypeList = temperatureTypeList;
        }

        public static class TemperatureTypeListBean implements Serializable {
            private int id;
            private int rule_id;
            private String name;
            /**
             * Two pairs of time fields exist, camel-case beginTime/endTime and snake-case
             * start_time/end_time; this class does not keep them in step, so setting one pair
             * leaves the other unchanged.
             */
            private String beginTime;
            private String endTime;
            private String start_time;
            private String end_time;
            /**
             * out_time is stored as given; nothing here compares it with the other times or parses
             * any of them.
             */
            private String out_time;
            private int call_type;
            private int enable_patrol_point;
            /**
             * An int here, unlike the boolean isSelect in GetRuleDayListBean.DataBean, so it is
             * tested by value rather than as true or false.
             */
            private int isSelect;
            /**
             * timeEraly and timeOut are independent booleans, both false on a new entry; nothing
             * here derives them from the time strings, so whatever sets them must do so explicitly
             * through the setters.
             */
            private boolean timeEraly;
            private boolean timeOut;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getRule_id() {
                return rule_id;
            }

            public void setRule_id(int rule_id) {
                this.rule_id = rule_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(String beginTime) {
                this.beginTime = beginTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getOut_time() {
                return out_time;
            }

            public void setOut_time(String out_time) {
                this.out_time = out_time;
            }

            public int getCall_type() {
                return call_type;
            }

            public void setCall_type(int call_type) {
                this.call_type = call_type;
            }

            public int getEnable_patrol_point() {
                return enable_patrol_point;
            }

            public void setEnable_patrol_point(int enable_patrol_point) {
                this.enable_patrol_point = enable_patrol_point;
            }

            public int getIsSelect() {
                return isSelect;
            }

            public void setIsSelect(int isSelect) {
                this.isSelect = isSelect;
            }

            public boolean isTimeEraly() {
                return timeEraly;
            }

            public void setTimeEraly(boolean timeEraly) {
                this.timeEraly = timeEraly;
            }

            public boolean isTimeOut() {
                return timeOut;
            }

            public void setTimeOut(boolean timeOut) {
                this.timeOut = timeOut;
            }
        }
    }
}
