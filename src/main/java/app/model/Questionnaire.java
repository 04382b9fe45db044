/*
 * Holds a list of yes/no questions, each with an optional expected answer, and a form of the
 * user's boolean answers keyed by question key. fromJson runs Gson through
 * QuestionnaireDeserializer, which maps the fields and then links each question back to its
 * questionnaire. Grading walks the questions in list order and compares each expected answer with
 * its form entry: allAnswersCorrect gives a yes/no verdict, and getErrorText picks the message to
 * show.
 */
package app.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.AppHelper;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonParseException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Questionnaire implements Serializable {
    private List<Question> questions = new ArrayList<>();
    private Form form = new Form();
    private String defaultErrorText;

    public static Questionnaire fromJson(JsonObject object) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Questionnaire.class, new QuestionnaireDeserializer());
        return builder.create().fromJson(object, Questionnaire.class);
    }

    public final int getQuestionCount() {
        return questions.size();
    }

    public final List<Question> getQuestions() {
        return questions;
    }

    public final Form getForm() {
        return form;
    }

    public final void clearAnswers() {
        form.clear();
    }

    /**
     * Questions without a correctAnswer are not graded. A graded question with no entry in the
     * form counts as wrong. With no questions the result is true.
     */
    public final boolean allAnswersCorrect() {
        boolean result = true;
        for(Question question : questions) {
            Boolean answer = form.get(question.getKey());
            if(question.correctAnswer != null && (answer == null || !answer.equals(question.correctAnswer))) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Returns null when every graded question is answered correctly. Otherwise it returns the
     * errorText of the first wrong question that has a non-empty one, or else defaultErrorText.
     * Example: if q1 is wrong with no errorText and q2 is wrong with "Check the lights", that text
     * is returned.
     */
    @Nullable
    public final String getErrorText() {
        boolean result = true;
        for(Question question : questions) {
            Boolean answer = form.get(question.getKey());
            if(question.correctAnswer != null && (answer == null || !answer.equals(question.correctAnswer))) {
                result = false;
                if(!AppHelper.isNullOrEmpty(question.errorText))
                    return question.errorText;
            }
        }
        if(result)
            return null;
        return defaultErrorText;
    }

    // Answers, keyed by the question key
    public static class Form extends HashMap<String, Boolean> {}

    /**
     * key ties the question to its Form entry, so questions sharing a key share one answer.
     * questionnaire is the back-reference filled in during deserialization.
     */
    public static class Question implements Serializable {
        String key;
        Boolean correctAnswer;
        private String questionText;
        String errorText;
        private Boolean defaultAnswer;
        Questionnaire questionnaire;

        public final String getKey() {
            return key;
        }

        /**
         * A missing defaultAnswer yields false, so callers never receive null.
         */
        @NonNull
        public final Boolean getDefaultAnswer() {
            return defaultAnswer != null ? defaultAnswer : false;
        }

        public final String getQuestionText() {
            return questionText;
        }

        public final Questionnaire getQuestionnaire() {
            return questionnaire;
        }
    }

    public static class QuestionnaireDeserializer implements JsonDeserializer {
        @Override
        public final Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            // A plain Gson without the registered adapter is used here, so this call maps the
            // fields directly instead of re-entering this deserializer.
            Questionnaire questionnaire = (new Gson()).fromJson(json, type);
            // Assign every question their containing questionnaire
            for(Question question : questionnaire.getQuestions()) {
                question.questionnaire = questionnaire;
            }
            return questionnaire;
        }
    }
}
