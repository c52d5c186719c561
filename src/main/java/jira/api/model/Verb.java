/*
 * Names the update operations; the lowercase constants serve as map keys.
 */
package jira.api.model;

public enum Verb {
    set, add, remove
}
