// Push SDK stand-in (not served): the data centers, ids 1 to 3.
package f;

public enum DataCenter {
    DATA_CENTER_1, DATA_CENTER_2, DATA_CENTER_3
}
