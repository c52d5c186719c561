/*
 * Builds the body of an issue update, where each field maps to a list of operations keyed by a
 * Verb. setSummary, setStatus and setFixVersions each replace their field with one fresh set
 * operation, so a repeated call discards the earlier value. addPublished instead appends one add
 * operation per call.
 */
package jira.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateFields {
    private List<Map<Verb, Object>> summary;
    /**
     * Written under the custom field key, not the Java field name.
     */
    @SerializedName("customfield_10500")
    private List<Map<Verb, Object>> published;
    private List<Map<Verb, Object>> fixVersions;
    private List<Map<Verb, Object>> status;

    /**
     * One empty mutable map at index 0 gives callers a slot for a single verb.
     */
    private List<Map<Verb, Object>> init() {
        List<Map<Verb, Object>> array = new ArrayList<>();
        Map<Verb, Object> map = new HashMap<Verb, Object>();
        array.add(map);
        return array;
    }

    public void setSummary(String text) {
        summary = init();
        summary.get(0).put(Verb.set, text);
    }

    public void addPublished(String version) {
        if (published == null) published = new ArrayList<>();
        // Each version gets its own immutable one-entry map, so two calls give [{add:a},{add:b}].
        published.add(Collections.singletonMap(Verb.add, version));
    }

    public void setStatus(IssueStatus toStatus) {
        status = init();
        status.get(0).put(Verb.set, toStatus.name);
    }

    public void setFixVersions(String version) {
        fixVersions = init();
        // The set value is a one-element list holding an IssueField named after the version.
        List<IssueField> versions = new ArrayList<>();
        IssueField field = new IssueField();
        field.setName(version);
        versions.add(field);
        fixVersions.get(0).put(Verb.set, versions);
    }
}
