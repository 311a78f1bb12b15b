/*
 * Location contract to init, start and stop updates, release, and read the last coordinates.
 */
package by.norsaro.snake.location;

public interface ILBS
{
    int init();
    int start();
    int stop();
    int release();
    double getLatitude();
    double getLongitude();
}
