/*
 * Data holder for one phone contact in a letter-indexed list: name, number, avatar URL, an index
 * letter, whether that letter is shown, and a section position. Contacts order by their letter
 * string through compareTo, so sorting a list groups contacts under the same letter together.
 */
package com.f598.www.lib.contact;

import android.support.annotation.NonNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneContact implements Comparable<PhoneContact>{
    private String letter;
    private String contactName;
    private String number;
    private boolean isShowLetter;
    private String userHeadUrl;
    private int positionForSection;

    public String getContactName() {
        return contactName;
    }

    public String getLetter() {
        return letter;
    }

    /**
     * Strips all whitespace, including tabs and line breaks, and writes the result back into the
     * field. Later toString output therefore shows the stripped number too: " 12 34\n" becomes
     * "1234".
     */
    public String getNumber() {
        if (number!=null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(number);
            number = m.replaceAll("");
        }
        return number;
    }

    public int getPositionForSection() {
        return positionForSection;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public boolean isShowLetter() {
        return isShowLetter;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPositionForSection(int positionForSection) {
        this.positionForSection = positionForSection;
    }

    public void setShowLetter(boolean showLetter) {
        isShowLetter = showLetter;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    @Override
    public String toString() {
        return "PhoneContact{" +
                "letter='" + letter + '\'' +
                ", contactName='" + contactName + '\'' +
                ", number='" + number + '\'' +
                ", isShowLetter=" + isShowLetter +
                ", userHeadUrl='" + userHeadUrl + '\'' +
                ", positionForSection=" + positionForSection +
                '}';
    }

    /**
     * Uses String.compareTo, which is case-sensitive and compares char values. Both contacts need
     * a non-null letter, or this throws NullPointerException.
     */
    @Override
    public int compareTo(@NonNull PhoneContact another) {
        return this.letter.compareTo(another.letter);
    }
}
