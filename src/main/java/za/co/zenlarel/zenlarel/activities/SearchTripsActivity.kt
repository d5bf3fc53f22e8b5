package za.co.zenlarel.zenlarel.activities

class SearchTripsActivity : BaseActivity()
