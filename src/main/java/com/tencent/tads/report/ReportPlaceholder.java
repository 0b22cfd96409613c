/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.tencent.tads.report;

class ReportPlaceholder {

}
