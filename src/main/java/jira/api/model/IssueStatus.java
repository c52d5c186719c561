/*
 * Lists the workflow statuses an issue can take, each paired with the exact text Gson reads and
 * writes, so JSON carries the display string instead of the constant name.
 */
package jira.api.model;

import com.google.gson.annotations.SerializedName;

public enum IssueStatus {
    @SerializedName("Blocked") BLOCKED("Blocked"),
    @SerializedName("To Do") TODO("To Do"),
    @SerializedName("In Progress") PROCESSING("In Progress"),
    @SerializedName("Code Review") CODEREVIEW("Code Review"),
    @SerializedName("ON_QA") QA("ON_QA"),
    @SerializedName("On_Hold") HOLD("On_Hold"),
    @SerializedName("ON_QA Hold") QA_HOLD("ON_QA Hold"),
    @SerializedName("Done") DONE("Done"),;

    /**
     * Package-private display text that UpdateFields reads directly: PROCESSING yields "In
     * Progress", while name() would still give "PROCESSING".
     */
    String name;

    IssueStatus(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
