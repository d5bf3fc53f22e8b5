package za.co.zenlarel.zenlarel.activities

class MyDrivingTripsActivity : BaseActivity()
