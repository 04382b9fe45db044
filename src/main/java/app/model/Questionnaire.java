package app.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.AppHelper;

import com.getkeepsafe.relinker.a.a_2;
import com.google.gson.JsonParseException;
import com.google.gson.c;
import com.google.gson.internal.aj;
import com.google.gson.j;
import com.google.gson.m;
import com.google.gson.n;
import com.google.gson.p;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Questionnaire implements Serializable {
    private List<Question> questions = new ArrayList<>();
    private Form form = new Form();
    private String defaultErrorText;

    public static Questionnaire fromJson(p object) {
        j builder = new j();
        builder.a(Questionnaire.class, new QuestionnaireDeserializer());
        return aj.a(Questionnaire.class).cast(builder.a().a(object, Questionnaire.class));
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

    public static class QuestionnaireDeserializer implements m {
        @Override
        public final Object a(n json, Type type, a_2 context) throws JsonParseException {
            Questionnaire questionnaire = (new c()).a(json, type);
            // Assign every question their containing questionnaire
            for(Question question : questionnaire.getQuestions()) {
                question.questionnaire = questionnaire;
            }
            return questionnaire;
        }
    }
}
