package za.co.zenlarel.zenlarel.activities

class MyBookedTripsActivity : BaseActivity()
