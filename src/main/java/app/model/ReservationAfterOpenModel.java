/*
 * Serializable holder pairing a helmet count with a questionnaire form; either may be null.
 */
package app.model;

import java.io.Serializable;

public class ReservationAfterOpenModel implements Serializable {

    public Integer helmetCount;
    public Questionnaire.Form questionnaireForm;
}
