package za.co.zenlarel.zenlarel.models

/**
 * A trip as its driver sees it.
 */
class DrivingTrip : Trip()
