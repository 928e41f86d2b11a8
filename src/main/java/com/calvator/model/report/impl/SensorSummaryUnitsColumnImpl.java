/*
 * Builds the units column of a sensor summary report. Each row shows the short display-units label
 * of a numeric sensor, and a blank for any other sensor. The totals cell is always blank.
 */
package com.calvator.model.report.impl;

import com.obmenix.varlib.model.sensors.NumSensorCalculationContext;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.SensorSummaryData;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.calvator.model.report.ReportColumnClassLabel;

public class SensorSummaryUnitsColumnImpl extends AbstractReportSensorSummaryColumn {

    /****************************************************************************
     * 
     * Overridden methods
     * 
     ***************************************************************************/

    // Get methods

    @Override
    public String getColumnHeaderOrNlsKey() {
        // The header is a fixed key string, returned as it stands and not resolved here.
        return "plugin.report.col.units";
    }

    // Instance methods

    @Override
    protected String getNewColumnValue(SensorSummaryData data, SensorValueCalculator svc) {

        final SensorCalculationContext calcCtx = data.getCalcContext();
        // The inherited total-OK update runs for every row before the numeric check, so
        // non-numeric sensors still pass through it.
        updateSensorTotalOk(calcCtx);

        // Starts empty, so a non-numeric context gives a blank cell. A null context also gives a
        // blank cell, because instanceof is false for null.
        String result = "";
        if (calcCtx instanceof NumSensorCalculationContext) {
            final NumSensorCalculationContext numCalcCtx = (NumSensorCalculationContext) calcCtx;
            result = numCalcCtx.getDisplayUnitsShortLabel();
            // A null label is turned into an empty string, so this method never returns null.
            if (result == null) {
                result = "";
            }
        }
        return result;
    }

    @Override
    public String getColumnValueTotal(SensorValueCalculator svc) {
        // Units are not summarized, so "total" cells are blank.
        return "";
    }

    @Override
    public String getClassLabel() {
        // Uses the enum constant's name as the label, so renaming the constant changes this
        // string.
        return ReportColumnClassLabel.SENSORSUMMARYUNITSCOLUMN.name();
    }
}
