package com.renbera.modules.factsfamily.api.model;

/**
 * A student of the signed-in parent, as the gradebook API returns it.
 */
public class Student {
    /**
     * These names are also the keys of the JSON that GradebookRepository stores.
     */
    public String studentId;
    public String firstName;
    public String lastName;
}
