/*
 * Analytics contract: call init once, then for each event call recordStart, any number of record
 * calls, and recordEnd.
 */
package by.norsaro.snake.analyst;

import by.norsaro.snake.util.I3rdProxy;

public interface IAnalyst extends I3rdProxy {
    void	init();
    void	recordStart(String type);
    void	record(String segment, float value);
    void	record(String segment, String value);
    void	recordEnd();
}
