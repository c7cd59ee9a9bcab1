package com.elraren.longanshop.event;

/**
 * Message posted on {@link EventBus}; its type says what happened:
 * -1 login closed, 0 logged out / go home, 1 registered, 2 logged in, 3 profile changed,
 * 4 / 5 month picked for the settlement / after-sale list, 10..13 month picked for the
 * all / paid / settled / expired order list (year and month are then set).
 *
 * @param <T> type of the data carried with the message
 */
public class EventMessage<T> {

    private final int type;
    private final T data;
    private String year;
    private String month;

    public EventMessage(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public EventMessage(int type, String year, String month) {
        this.type = type;
        this.data = null;
        this.year = year;
        this.month = month;
    }

    public int getType() {
        return type;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }
}
