/*
 * Holds one FAQ entry (question, answer, language and a viewAnswer toggle) as an Item that can be
 * parceled. The four fields are written and read in the same order. The boolean travels as a
 * single byte: 1 for true, 0 for false.
 */
package com.fenmetra.honestidad.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class Faqs extends Item implements Parcelable {

    public static final Creator<Faqs> CREATOR = new Creator<Faqs>() {
        @Override
        public Faqs createFromParcel(Parcel in) {
            return new Faqs(in);
        }

        @Override
        public Faqs[] newArray(int size) {
            return new Faqs[size];
        }
    };
    /**
     * These fields are package-private, so classes in this package can reach them directly as well
     * as through the accessors.
     */
    String question;
    String answer;
    String language;
    /**
     * viewAnswer is parceled along with the text, so its value is kept in the rebuilt copy.
     */
    boolean viewAnswer;

    public Faqs() {

    }

    /**
     * Item declares no fields, so only these four values need restoring.
     */
    protected Faqs(Parcel in) {
        question = in.readString();
        answer = in.readString();
        language = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 0 or 1.
        viewAnswer = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAnswer() {
        return answer;
    }

    public String getLanguage() {
        return language;
    }

    public String getQuestion() {
        return question;
    }

    public boolean isViewAnswer() {
        return viewAnswer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setQuestion(String questionOption) {
        this.question = questionOption;
    }

    public void setViewAnswer(boolean viewAnswer) {
        this.viewAnswer = viewAnswer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(question);
        dest.writeString(answer);
        dest.writeString(language);
        dest.writeByte((byte) (viewAnswer ? 1 : 0));
    }
}
