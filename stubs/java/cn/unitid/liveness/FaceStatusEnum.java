/*
 * Replacement of the unitid face-liveness SDK's FaceStatusEnum (cn.unitid.liveness), written from the app's callers:
 * the outcome of a liveness capture.
 */
package cn.unitid.liveness;

public enum FaceStatusEnum {
    OK,
    Error_DetectTimeout,
    Error_LivenessTimeout,
    Error_Timeout
}
