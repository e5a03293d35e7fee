/*
 * Plain Serializable value object for a user account, with no Realm mapping. Its fields are filled
 * by the setters or by reflective parsing, and read back through getters. type, weightUnit and
 * relatedAs are free strings whose expected values are the constants below, but nothing here
 * checks them. parent is itself a User, so a relative and the user it links to serialize together.
 */
package com.welvania.android.model;

import java.io.Serializable;
import java.util.Date;

/**
 * The signed-in user as the server returns it. A relative carries, as parent, the expecting user
 * it is connected to. Serializable: the questionnaire keeps it in its answers, which travel in
 * fragment arguments.
 */
public class User implements Serializable {

    /**
     * These strings are the values for type, weightUnit and relatedAs; since those fields are
     * plain Strings, compare with equals, not ==.
     */
    public static final String TYPE_EXPECTING = "EXPECTING";
    public static final String TYPE_RELATIVE = "RELATIVE";
    public static final String WEIGHT_UNIT_KG = "KG";
    public static final String WEIGHT_UNIT_POUND = "POUND";
    public static final String RELATION_FATHER = "FATHER";
    public static final String RELATION_RAINBOWPARENT = "RAINBOWPARENT";
    public static final String RELATION_GRANDPARENT = "GRANDPARENT";

    /**
     * With no serialVersionUID declared, Java derives one from the class shape, so adding,
     * removing or retyping a member makes earlier serialized copies fail to load with
     * InvalidClassException.
     */
    private int id;
    private String name;
    private String email;
    private String token;
    private String type;
    private String weightUnit;
    private String relatedAs;
    private String profilePic;
    private String invitationCode;
    private Date dueDate;
    private Date registeredAt;
    /**
     * Serializing a User also serializes its parent, and that parent's parent in turn. Java
     * serialization writes a shared or cyclic reference only once.
     */
    private User parent;
    /**
     * These two flags use getEnabled and getCompleted rather than is-prefixed names, and as
     * primitives they read false when absent.
     */
    private boolean enabled;
    private boolean completed;
    /**
     * Each notification flag is a primitive boolean, so it is false unless set or parsed as true.
     */
    private boolean myBabyNotificationEnabled;
    private boolean reminderForTestsNotificationEnabled;
    private boolean useBabyMovementNotificationEnabled;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getRelatedAs() {
        return relatedAs;
    }

    public void setRelatedAs(String relatedAs) {
        this.relatedAs = relatedAs;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public Date getRegisteredAt() {
        return registeredAt;
    }

    public void setRegisteredAt(Date registeredAt) {
        this.registeredAt = registeredAt;
    }

    public User getParent() {
        return parent;
    }

    public void setParent(User parent) {
        this.parent = parent;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isMyBabyNotificationEnabled() {
        return myBabyNotificationEnabled;
    }

    public void setMyBabyNotificationEnabled(boolean myBabyNotificationEnabled) {
        this.myBabyNotificationEnabled = myBabyNotificationEnabled;
    }

    public boolean isReminderForTestsNotificationEnabled() {
        return reminderForTestsNotificationEnabled;
    }

    public void setReminderForTestsNotificationEnabled(boolean reminderForTestsNotificationEnabled) {
        this.reminderForTestsNotificationEnabled = reminderForTestsNotificationEnabled;
    }

    public boolean isUseBabyMovementNotificationEnabled() {
        return useBabyMovementNotificationEnabled;
    }

    public void setUseBabyMovementNotificationEnabled(boolean useBabyMovementNotificationEnabled) {
        this.useBabyMovementNotificationEnabled = useBabyMovementNotificationEnabled;
    }
}
